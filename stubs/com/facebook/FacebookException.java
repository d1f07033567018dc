// Stand-in for the Facebook SDK's FacebookException. The stand-in's login never fails.
package com.facebook;

public class FacebookException extends RuntimeException {
}
