// Stand-in for the RongCloud IM message content base type used by this project.
package io.rong.imlib.model;

public abstract class MessageContent {
}
