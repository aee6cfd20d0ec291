/*
 * Runs one of several fixed actions on a stored receiver, chosen by the kind byte given at
 * construction. The actions are content capture set-up for a view, running a Runnable, two
 * thread-name tests, a visit-state pass over a node tree, a channel dispatch, and a connection
 * teardown. Each call to run2 reads only kind and receiver, so the receiver's type must match the
 * kind or the cast fails. Any throwable, checked or not, leaves run2 unchanged.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import com.lannora.pixolor.app.HueWheelPicker;
import com.lannora.pixolor.app.HueWheelPickerActivity;
import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.PixolorService;
import com.lannora.pixolor.app.R;
import com.lannora.pixolor.app.home.HomeActivity;

/**
 * run2 is the single entry point; its return value is the lambda's result, Unit.INSTANCE for
 * actions with nothing else to return.
 */
public final class DispatchingLambda extends LambdaBase implements Context2 {
    /**
     * Selects the branch in run2: 0 to 5 pick their own case, and any other value falls to the
     * connection teardown.
     */
    public final byte kind;

    /**
     * The first six arguments go unchanged to LambdaBase; kind is kept only for dispatch.
     */
    public DispatchingLambda(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object run2() {
        try {
            String name;
            switch (this.kind) {
                case (byte) 0:
                    // On API 30 and above the view is marked for content capture before its
                    // session is read; below that the session is read as is.
                    View view = (HostView) this.receiver;
                    if (Build.VERSION.SDK_INT >= 30) {
                        ViewUtils.markContentCapture(view);
                    }
                    ContentCaptureSession contentCaptureSession = view.getContentCaptureSession();
                    // Null when the view has no capture session; otherwise a handle over the
                    // session and the view with the fixed values 5 and false.
                    return contentCaptureSession != null ? new ContentCaptureHandle(contentCaptureSession, view, (byte) 5, false) : null;
                case (byte) 1:
                    ((Runnable) this.receiver).run();
                    return Unit.INSTANCE;
                case (byte) 2:
                    ((ThreadNameHolder) this.receiver).getClass();
                    name = Thread.currentThread().getName();
                    name.getClass();
                    // E.g. a thread named "Firebase Background Thread #2" gives true.
                    return Boolean.valueOf(StringUtils.startsWith(name, "Firebase Background Thread #", false));
                case (byte) 3:
                    ((ThreadNameHolder) this.receiver).getClass();
                    name = Thread.currentThread().getName();
                    name.getClass();
                    // Same test as kind 2, against the blocking-thread prefix.
                    return Boolean.valueOf(StringUtils.startsWith(name, "Firebase Blocking Thread #", false));
                case (byte) 4:
                    AttachableNode parentLink;
                    NodeScope nodeScope = (NodeScope) this.receiver;
                    MutableObjectSet mutableObjectList = nodeScope.pendingChanges;
                    MutableObjectSet mutableObjectSet = nodeScope.observers;
                    NodeOwner nodeOwner = nodeScope.owner;
                    VisitState visitState = VisitState.Inactive;
                    Object[] objArr;
                    long[] jArr;
                    long j;
                    int i;
                    int i2;
                    int i3;
                    // With no current node, every node in observers is set Inactive; with an
                    // attached one, its ancestors get new states first.
                    ModifierNode currentNode2 = nodeOwner.currentNode();
                    if (currentNode2 == null) {
                        objArr = mutableObjectSet.elements;
                        jArr = mutableObjectSet.metadata;
                        i = jArr.length - 2;
                        if (i >= 0) {
                            i3 = 0;
                            while (true) {
                                j = jArr[i3];
                                // Each metadata long holds eight one-byte markers; this is zero
                                // only when every byte has bit 7 set and bit 0 clear, and such
                                // groups are skipped without touching elements.
                                if (((~(j << 7)) & j & 0x8080808080808080L ^ 0x8080808080808080L) != 0) {
                                    // A group scans 8 slots, but 7 when i3 equals i: i3 - i = 0
                                    // makes ~0 >>> 31 equal 1. With metadata length 3, i is 1, so
                                    // group 0 scans 8 slots and group 1 scans 7.
                                    i2 = 8 - (~(i3 - i) >>> 31);
                                    for (int i4 = 0; i4 < i2; i4++) {
                                        // A byte below 128 has bit 7 clear; only those slots'
                                        // elements are reset.
                                        if ((j & 255) < 128) {
                                            ((VisitableNode) objArr[(i3 << 3) + i4]).setState(visitState);
                                        }
                                        // Brings the next slot's byte into the low eight bits.
                                        j >>= 8;
                                    }
                                    // A short group is the last one, so the scan ends here.
                                    if (i2 != 8) {
                                        break;
                                    }
                                }
                                if (i3 == i) {
                                    break;
                                }
                                i3++;
                            }
                        }
                    } else if (currentNode2.isAttached) {
                        // add returns true only on first insertion, so disposeNode runs once per
                        // node until pendingChanges is cleared at the end.
                        if (mutableObjectList.add(currentNode2)) {
                            currentNode2.disposeNode();
                        }
                        // Read once; each ancestor gets this state unless more than one
                        // 1024-flagged node has been met.
                        VisitState visitState2 = currentNode2.getVisitState();
                        if (!currentNode2.attachable.attached) {
                            Logger.warn("visitAncestors called on an unattached node");
                        }
                        AttachableNode attachableNode = currentNode2.attachable;
                        LayoutNodeRef findLayoutNode = NodeUtils.findLayoutNode(currentNode2);
                        parentLink = attachableNode;
                        i2 = 0;
                        while (findLayoutNode != null) {
                            NodeChain nodeChain = findLayoutNode.chain;
                            // 5120 is 1024 | 4096; a layout node's chain is walked only if its
                            // head reports one of those bits among its children, otherwise the
                            // walk jumps to the parent layout node.
                            if ((((AttachableNode) nodeChain.head).childMask & 5120) != 0) {
                                while (parentLink != null) {
                                    if ((parentLink.mask & 5120) != 0) {
                                        if ((parentLink.mask & 1024) != 0) {
                                            // i2 counts the 1024-flagged nodes met so far along
                                            // the whole upward walk, including the current one.
                                            i2++;
                                        }
                                        if (parentLink instanceof VisitableNode) {
                                            // Nodes already in observers are skipped and stay
                                            // there, so the pass below sets them Inactive; nodes
                                            // handled here are removed after setState and keep the
                                            // state just given.
                                            if (mutableObjectSet.add(parentLink)) {
                                                // E.g. the first 1024-flagged node (i2 = 1) takes
                                                // visitState2, and a second one above it (i2 = 2)
                                                // and every later node take ActiveParent.
                                                if (i2 <= 1) {
                                                    ((VisitableNode) parentLink).setState(visitState2);
                                                } else {
                                                    ((VisitableNode) parentLink).setState(VisitState.ActiveParent);
                                                }
                                                mutableObjectSet.remove(parentLink);
                                            }
                                        }
                                    }
                                    parentLink = parentLink.parent;
                                }
                            }
                            findLayoutNode = findLayoutNode.getParent();
                            // Moves to the next layout node's chain link; null once the walk
                            // passes the top or the node has no chain.
                            parentLink = (findLayoutNode == null || (nodeChain = findLayoutNode.chain) == null) ? null : (LinkNode) nodeChain.link;
                        }
                        objArr = mutableObjectSet.elements;
                        long[] jArr2 = mutableObjectSet.metadata;
                        int length = jArr2.length - 2;
                        if (length >= 0) {
                            int i5 = 0;
                            long j3;
                            while (true) {
                                long j4 = jArr2[i5];
                                if (((~(j4 << 7)) & j4 & 0x8080808080808080L ^ 0x8080808080808080L) != 0) {
                                    int i6 = 8 - (~(i5 - length) >>> 31);
                                    int i7 = 0;
                                    j3 = j4;
                                    while (i7 < i6) {
                                        if ((j3 & 255) < 128) {
                                            ((VisitableNode) objArr[(i5 << 3) + i7]).setState(visitState);
                                        }
                                        j3 >>= 8;
                                        i7++;
                                    }
                                    if (i6 != 8) {
                                        break;
                                    }
                                }
                                if (i5 == length) {
                                    break;
                                }
                                i5++;
                            }
                        }
                    }
                    // The owner is reset when it has no node or its node ended Inactive.
                    if (nodeOwner.currentNode() == null || ((ModifierNode) nodeOwner.node).getVisitState() == visitState) {
                        nodeOwner.reset();
                    }
                    // Both sets are emptied so the next run starts fresh and the disposeNode guard
                    // works again; dirty false marks the scope handled.
                    mutableObjectList.clear();
                    mutableObjectSet.clear();
                    nodeScope.dirty = false;
                    return Unit.INSTANCE;
                case (byte) 5:
                    // Returns whatever the channel gives for message 7.
                    return ((ChannelHolder) this.receiver).channel.dispatchMessage(7);
                default:
                    ConnectionHolder connectionHolder = (ConnectionHolder) this.receiver;
                    ScopeHandle scopeHandle = connectionHolder.scope;
                    // A null scope leads to throwUninitialized with the field's name; otherwise
                    // the scope is cancelled before disconnecting and closing the socket.
                    if (scopeHandle != null) {
                        ScopeUtils.cancel(scopeHandle, null);
                        connectionHolder.disconnect();
                        PayloadSink payloadSink = connectionHolder.settings;
                        if (payloadSink != null) {
                            ((SocketHolder) payloadSink.socket).close();
                            return Unit.INSTANCE;
                        }
                        ObjectsUtil.throwUninitialized("connectionManager");
                        // Ends the branch for the compiler; if throwUninitialized ever returned,
                        // this raises NullPointerException.
                        throw null;
                    }
                    ObjectsUtil.throwUninitialized("coroutineScope");
                    throw null;
            }
        } catch (Throwable thrown) {
            // The generic cast rethrows the same throwable, so checked exceptions escape run2
            // without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from callees without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
