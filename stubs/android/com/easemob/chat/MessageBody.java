package com.easemob.chat;

/**
 * Stand-in for the chat SDK's message body base type (the real SDK can't be had).
 */
public abstract class MessageBody {
}
