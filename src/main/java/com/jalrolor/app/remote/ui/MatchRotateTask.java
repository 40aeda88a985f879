package com.jalrolor.app.remote.ui;

class MatchRotateTask implements Runnable {
    final MatchWANNENGFragment fragment;

    MatchRotateTask(MatchWANNENGFragment matchwannengfragment) {
        this.fragment = matchwannengfragment;
    }

    @Override
    public void run() {
        // While touchHeld stays true, steps currentPosition every 800 ms, wrapping to 0, and posts
        // message 1. With 5 parts, position 4 goes to 0. Exceptions are swallowed, so the loop
        // keeps going.
        for (; fragment.touchHeld; fragment.handler.sendEmptyMessage(1)) {
            try {
                if (fragment.currentPosition < fragment.codeParts.length - 1)
                    fragment.currentPosition++;
                else
                    fragment.currentPosition = 0;
                Thread.sleep(800L);
            } catch (Exception exception) {
            }
        }
    }
}
