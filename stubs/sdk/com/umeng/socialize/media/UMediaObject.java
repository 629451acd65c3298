package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK: what a service can be given to share (an image or a
 * platform's content).
 */
public interface UMediaObject {
}
