package cn.garrilix.gpucamera;

/**
 * The camera's delayed shot: the countdown length cycles off, 3, 5, 10 seconds and off again,
 * and the screen is told which one to show.
 */
public final class CountDownDelayShoot {

    public static final int SECONDS_OFF = 0;
    public static final int SECONDS_3 = 3;
    public static final int SECONDS_5 = 5;
    public static final int SECONDS_10 = 10;

    /**
     * Never instantiated; it only holds the lengths and the nested types.
     */
    private CountDownDelayShoot() {
    }

    /** Told which countdown length is set, so that the screen shows its icon. */
    public interface OnCountdownListener {
        void onCountdownOff();

        void onCountdown3();

        void onCountdown5();

        void onCountdown10();
    }

    /**
     * Holds the chosen length and the listener that shows it. The length starts off.
     */
    public static class CountDownpresenterImpl {
        private OnCountdownListener listener;
        private int countdownSeconds = SECONDS_OFF;

        public CountDownpresenterImpl(OnCountdownListener listener) {
            this.listener = listener;
        }

        /** Any length other than 3, 5 or 10 turns the countdown off. */
        public void setCountdownSeconds(int seconds) {
            if (seconds == SECONDS_3 || seconds == SECONDS_5 || seconds == SECONDS_10) {
                countdownSeconds = seconds;
            } else {
                countdownSeconds = SECONDS_OFF;
            }
        }

        public int getCountdownSeconds() {
            return countdownSeconds;
        }

        /** Steps off → 3 → 5 → 10 → off. */
        public void cycleCountdown() {
            switch (countdownSeconds) {
                case SECONDS_OFF:
                    countdownSeconds = SECONDS_3;
                    break;
                case SECONDS_3:
                    countdownSeconds = SECONDS_5;
                    break;
                case SECONDS_5:
                    countdownSeconds = SECONDS_10;
                    break;
                // Reached from 10, and from any value setCountdownSeconds would have turned off.
                default:
                    countdownSeconds = SECONDS_OFF;
                    break;
            }
        }

        public boolean isCountdownOn() {
            return countdownSeconds != SECONDS_OFF;
        }

        public boolean isCountdown3() {
            return countdownSeconds == SECONDS_3;
        }

        public boolean isCountdown5() {
            return countdownSeconds == SECONDS_5;
        }

        public boolean isCountdown10() {
            return countdownSeconds == SECONDS_10;
        }

        /** Tells the listener the length that is set now. */
        public void refreshCountdownIcon() {
            // After release, refreshes do nothing.
            if (listener == null) {
                return;
            }
            switch (countdownSeconds) {
                case SECONDS_3:
                    listener.onCountdown3();
                    break;
                case SECONDS_5:
                    listener.onCountdown5();
                    break;
                case SECONDS_10:
                    listener.onCountdown10();
                    break;
                default:
                    listener.onCountdownOff();
                    break;
            }
        }

        /**
         * Drops the listener so the presenter no longer holds the screen; the chosen length stays.
         */
        public void release() {
            listener = null;
        }
    }
}
