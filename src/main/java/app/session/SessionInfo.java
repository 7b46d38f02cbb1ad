/*
 * Session state kept by Reporter's handler; startTime doubles as the sid.
 */
package app.session;

/**
 * 当前会话：是否已有会话、会话计数、开始时间（也是会话id）
 */
public class SessionInfo {
    public boolean active;
    public long sessionCount;
    public long startTime;
}
