/*
 * Accepts a listener event, casts it to Stats and checks it for null, with the same effect for
 * every selector value. The selector is fixed at construction and only picks which of the
 * identical branches runs.
 */
package app.crypto;

import util.ListenerEvent;

public final class NoOpConsumer implements ListenerEvent {
    /**
     * Switched on in handleEvent, though every value, listed or not, ends in the same null check.
     */
    public final int selector;

    public NoOpConsumer(int selector) {
        this.selector = selector;
    }

    // Every event kind only checks that the listener is not null.
    @Override
    public final void handleEvent(Object object) {
        // The cast happens before the switch, so a non-Stats argument throws ClassCastException
        // whatever the selector; a null argument passes the cast and then throws
        // NullPointerException at getClass in every branch.
        int selector = this.selector;
        Stats stats = (Stats)object;
        switch (selector) {
            default: {
                stats.getClass();
                return;
            }
            case 28: {
                stats.getClass();
                return;
            }
            case 27: {
                stats.getClass();
                return;
            }
            case 26: {
                stats.getClass();
                return;
            }
            case 25: {
                stats.getClass();
                return;
            }
            case 24: {
                stats.getClass();
                return;
            }
            case 23: {
                stats.getClass();
                return;
            }
            case 22: {
                stats.getClass();
                return;
            }
            case 21: {
                stats.getClass();
                return;
            }
            case 20: {
                stats.getClass();
                return;
            }
            case 19: {
                stats.getClass();
                return;
            }
            case 18: {
                stats.getClass();
                return;
            }
            case 17: {
                stats.getClass();
                return;
            }
            case 16: {
                stats.getClass();
                return;
            }
            case 15: {
                stats.getClass();
                return;
            }
            case 14: {
                stats.getClass();
                return;
            }
            case 13: {
                stats.getClass();
                return;
            }
            case 12: {
                stats.getClass();
                return;
            }
            case 11: {
                stats.getClass();
                return;
            }
            case 10: {
                stats.getClass();
                return;
            }
            case 9: {
                stats.getClass();
                return;
            }
            case 8: {
                stats.getClass();
                return;
            }
            case 7: {
                stats.getClass();
                return;
            }
            case 6: {
                stats.getClass();
                return;
            }
            case 5: {
                stats.getClass();
                return;
            }
            case 4: {
                stats.getClass();
                return;
            }
            case 3: {
                stats.getClass();
                return;
            }
            case 2: {
                stats.getClass();
                return;
            }
            case 1: {
                stats.getClass();
                return;
            }
            // Selector 0 falls out of the switch to the same check as the cases above.
            case 0: 
        }
        stats.getClass();
    }
}
