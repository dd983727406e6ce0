// Stand-in for the game server's API: something that happens, handed to listeners.
package org.bukkit.event;

public abstract class Event {
}
