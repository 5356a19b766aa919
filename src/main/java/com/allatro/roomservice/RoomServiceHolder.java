/*
 * Keeps one process-wide RoomService. init replaces any earlier holder and runs initialize;
 * getInstance returns null until init is called.
 */
package com.allatro.roomservice;

public class RoomServiceHolder {
	private RoomService roomService;
	private static RoomServiceHolder instance;

	private RoomServiceHolder(RoomService roomService) {
		this.roomService = roomService;
	}

	public static void init(RoomService roomService) {
		instance = new RoomServiceHolder(roomService);
		instance.getRoomService().initialize();
	}

	public static RoomServiceHolder getInstance() {
		return instance;
	}

	public RoomService getRoomService() {
		return this.roomService;
	}
}
