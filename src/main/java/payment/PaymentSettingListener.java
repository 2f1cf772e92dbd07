package payment;

/* Told when the header's setting button is tapped (MujiBaseFragment.setSettingIcon). */
public interface PaymentSettingListener {
    void onPaymentSettingButtonClick();
}
