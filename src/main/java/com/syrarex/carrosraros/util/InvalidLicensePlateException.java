/*
 * Checked exception for unparseable plates; a null plate appears as "null" in the message.
 */
package com.syrarex.carrosraros.util;

public class InvalidLicensePlateException extends Exception{
    public InvalidLicensePlateException(String plate) {
        super("The following license plate, " + plate + " is invalid!");
    }
}
