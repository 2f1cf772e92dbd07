/*
 * Callback for the positive button of a notification confirmation, identified by its request code.
 */
package app.dialog;

public interface NotificationConfirmListener {
  void onPositiveClick(int requestCode);
}
