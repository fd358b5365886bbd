package com.king.dualdial.screen;

import android.service.notification.NotificationListenerService;

/**
 * Notification access for this service lets the answer button reach the telecom media session.
 */
public class MyNotificationService extends NotificationListenerService {
}
