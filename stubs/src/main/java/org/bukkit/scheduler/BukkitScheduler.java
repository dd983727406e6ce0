// Stand-in for the game server's API: runs repeating tasks as the server's ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private ArrayList<Runnable> tasks = new ArrayList<Runnable>();
	// For each task: the tick it runs next, and its period.
	private ArrayList<long[]> times = new ArrayList<long[]>();
	private long currentTick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period){
		tasks.add(task);
		times.add(new long[] { currentTick + delay, period });
		return tasks.size() - 1;
	}

	public void tick(){
		currentTick++;
		for (int i = 0; i < tasks.size(); i++){
			long[] time = times.get(i);
			if (time[0] <= currentTick){
				time[0] += time[1];
				tasks.get(i).run();
			}
		}
	}
}
