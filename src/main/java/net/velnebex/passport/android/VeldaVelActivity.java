package net.velnebex.passport.android;

/**
 * Modal host of the payment ("VeldaVel") screens. It behaves as ModalActivity; the payment
 * fragments tell it apart by its class name.
 */
public class VeldaVelActivity extends ModalActivity {
}
