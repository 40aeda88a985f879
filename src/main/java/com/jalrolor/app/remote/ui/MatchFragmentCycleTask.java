package com.jalrolor.app.remote.ui;

/**
 * Loops while fragment.pressed is true and sleeps between passes, so it must not run on the UI
 * thread.
 */
class MatchFragmentCycleTask implements Runnable {
    final MatchFragment fragment;

    MatchFragmentCycleTask(MatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The flag is read once per pass, so clearing it still allows at most one more send.
        while (fragment.pressed) {
            try {
                // Advances the position, wrapping back to the first code
                if (fragment.position < fragment.codes.length - 1) {
                    // With 5 codes, position 4 wraps to 0. Because the position advances before
                    // the send, the starting position is not sent on the first pass.
                    fragment.position++;
                } else {
                    fragment.position = 0;
                }
                // Vibrates the phone
                fragment.vibrator.vibrate(100);
                // Lets the handler send the code at the current position, then pauses for 800ms
                // before the position moves on
                fragment.handler.sendEmptyMessage(1);
                Thread.sleep(800);
            } catch (Exception e) {

            }

        }
    }
}
