// Stand-in for the FastBle class BleException, written for this app.
package com.clj.fastble.exception;

public class BleException extends Exception {
    public BleException(String description) {
        super(description);
    }

    public String getDescription() {
        return getMessage();
    }
}
