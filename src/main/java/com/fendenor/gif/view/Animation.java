package com.fendenor.gif.view;

/**
 * One animation as the server lists it: its id there, file name, play time and file size.
 */
public class Animation {
	/**
	 * The server's id, not the row key the database assigns; it is stored in the server_id column.
	 */
	private int id;
	private String name;
	private int duration;
	private long size;

	public Animation(int id, String name, int duration, long size) {
		this.id = id;
		this.name = name;
		this.duration = duration;
		this.size = size;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDuration() {
		return duration;
	}

	public long getSize() {
		return size;
	}
}
