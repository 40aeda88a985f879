package io.rong.imlib.model;

/** Stand-in for the RongCloud IM SDK's message body base (io.rong.imlib.model.MessageContent). */
public abstract class MessageContent {
}
