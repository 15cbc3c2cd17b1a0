/*
 * Holds only a 24-hour "HH:mm" time formatter that uses the Simplified Chinese locale.
 */
package com.pingan.gamecenter.manager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class NotificationHandler {

	private DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);

}
