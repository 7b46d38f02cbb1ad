/*
 * Carries the queue state while a patient waits for a physician: queue position, an await count,
 * the estimated wait in minutes, an int flag for whether a physician is connecting, and the
 * physician's chat id, each with plain getter and setter.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.im;

public class WaitingDetailBean {

    /**
     * lineUpRanking : 2
     * await : 10
     * isPhysicianConnecting : 0
     * physicianEasemobId : test
     */

    private int lineUpRanking;
    /**
     * await and waitingTime are separate fields with no conversion between them; only waitingTime
     * is marked as the estimated minutes.
     */
    private int await;
    private int waitingTime;//预计等待时间 分钟
    /**
     * The connecting state is an int rather than a boolean; the sample shows 0, and callers test
     * the number directly.
     */
    private int isPhysicianConnecting;
    private String physicianEasemobId;

    public int getLineUpRanking() {
        return lineUpRanking;
    }

    public void setLineUpRanking(int lineUpRanking) {
        this.lineUpRanking = lineUpRanking;
    }

    public int getAwait() {
        return await;
    }

    public void setAwait(int await) {
        this.await = await;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    public int getIsPhysicianConnecting() {
        return isPhysicianConnecting;
    }

    public void setIsPhysicianConnecting(int isPhysicianConnecting) {
        this.isPhysicianConnecting = isPhysicianConnecting;
    }

    public String getPhysicianEasemobId() {
        return physicianEasemobId;
    }

    public void setPhysicianEasemobId(String physicianEasemobId) {
        this.physicianEasemobId = physicianEasemobId;
    }
}
