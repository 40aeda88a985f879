package com.jalrolor.app.remote.ui;

class MatchRotateTask implements Runnable {
    final MatchWANNENGFragment fragment;

    MatchRotateTask(MatchWANNENGFragment matchwannengfragment) {
        this.fragment = matchwannengfragment;
    }

    @Override
    public void run() {
        // While touchHeld stays true, steps currentPosition, wrapping to 0, posts message 1 and
        // waits 800 ms before the next step. With 5 parts, position 4 goes to 0. Exceptions are
        // swallowed, so the loop keeps going.
        for (; fragment.touchHeld; ) {
            try {
                if (fragment.currentPosition < fragment.codeParts.length - 1)
                    fragment.currentPosition++;
                else
                    fragment.currentPosition = 0;
                fragment.handler.sendEmptyMessage(1);
                Thread.sleep(800L);
            } catch (Exception exception) {
            }
        }
    }
}
