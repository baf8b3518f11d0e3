package com.dorlenia.facekomsdk;

public final class R {

    private R() {
    }
}
