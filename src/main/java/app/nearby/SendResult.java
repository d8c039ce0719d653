/*
 * Outcomes that ClipboardSender reports to send callbacks.
 */
package app.nearby;

public enum SendResult {
    Success(0), Failed(1), NoEquipmentNearby(2);

    SendResult(int code) {}
}
