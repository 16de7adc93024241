/*
 * Holds fixed integer constants, one per named string for the app name, notification overflow
 * text, and the buttons, dialogs and toasts of update and rate-us prompts; the class has no
 * behaviour.
 */
package app.ui.strings;

public final class UpdateStrings {
  public static final int app_name=2131886112;
  public static final int status_bar_notification_info_overflow=2131886216;
  public static final int wvm_button_ignore=2131886221;
  public static final int wvm_button_not_now=2131886222;
  public static final int wvm_button_ok=2131886223;
  public static final int wvm_button_remind_later=2131886224;
  public static final int wvm_button_update=2131886225;
  public static final int wvm_dialog_message_rate_us=2131886226;
  public static final int wvm_dialog_message_update=2131886227;
  public static final int wvm_dialog_title_rate_us=2131886228;
  public static final int wvm_dialog_title_update=2131886229;
  public static final int wvm_toast_download_complete=2131886230;
  public static final int wvm_toast_download_started=2131886231;
}
