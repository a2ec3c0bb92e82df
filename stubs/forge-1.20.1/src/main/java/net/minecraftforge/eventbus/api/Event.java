// Stand-in for Forge 47: the base of every event, with its cancelled flag and result.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public enum Result { DENY, DEFAULT }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }
}
