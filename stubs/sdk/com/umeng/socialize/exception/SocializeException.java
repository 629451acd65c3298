package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK: an error a listener is told of.
 */
public class SocializeException extends Exception {
}
