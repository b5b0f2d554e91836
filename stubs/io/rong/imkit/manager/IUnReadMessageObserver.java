// Stand-in for the RongCloud IM kit library (io.rong.imkit): told the unread count of the types it
// was registered for (RongIM.addUnReadMessageCountChangedObserver).
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
