// Stand-in for the Easemob chat SDK 2.x (cannot be had): the body of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
