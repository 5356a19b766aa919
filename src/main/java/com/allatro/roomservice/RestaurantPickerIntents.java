/*
 * Builds restaurant picker intents from the data provider of the holder's RoomService, so both
 * methods need RoomServiceHolder initialised first. The picker intent takes its flags from that
 * provider.
 */
package com.allatro.roomservice;

import android.content.Context;
import android.content.Intent;

import com.allatro.roomservice.ui.RestaurantsPickerActivity;

public final class RestaurantPickerIntents {
	public static Intent createPickerIntent(Context context) {
		return (new Intent(context, RestaurantsPickerActivity.class))
				.addFlags(RoomServiceHolder.getInstance().getRoomService().getDataProvider().getRestaurantPickerActivityFlags());
	}

	public static Intent getStartIntent(Context context) {
		return RoomServiceHolder.getInstance().getRoomService().getDataProvider().getRegistrationIntent();
	}
}
