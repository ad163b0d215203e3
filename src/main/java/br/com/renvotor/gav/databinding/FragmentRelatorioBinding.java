/*
 * Binds the swipe container, web view, error layout and offline text of the fragment_relatorio
 * layout, and sets their visibility from two nullable Boolean variables, error and offline.
 * setError and setOffline store the value, set dirty bit 1 or 2, notify observers and request a
 * rebind, and invalidateAll sets bit 4 to mean everything. executeBindings takes and clears the
 * bits under the lock, reads null as false and rewrites only the views whose inputs changed. The
 * error layout follows error, the offline text follows offline, and the web view hides while
 * either is true.
 */
package br.com.renvotor.gav.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.renvotor.gav.BR;
import br.com.renvotor.gav.R;

public class FragmentRelatorioBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout llError;
    @Nullable
    private Boolean mError;
    /**
     * Guarded by synchronized(this): bit 1 is error, bit 2 is offline and bit 4 is a full rebind,
     * tested as 5 (error or all), 6 (offline or all) and 7 (any).
     */
    private long mDirtyFlags;
    @Nullable
    private Boolean mOffline;
    public final TextView offlineView;
    public final SwipeRefreshLayout swipe;
    public final WebView webViewRelatorio;

    public FragmentRelatorioBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // sViewsWithIds is null, so no view is looked up by id, and every mapped view has its tag
        // cleared.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.llError = (LinearLayout) bindings[2];
        this.llError.setTag(null);
        this.offlineView = (TextView) bindings[3];
        this.offlineView.setTag(null);
        this.swipe = (SwipeRefreshLayout) bindings[0];
        this.swipe.setTag(null);
        this.webViewRelatorio = (WebView) bindings[1];
        this.webViewRelatorio.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Right after construction both values are null, so this full pass hides the error
            // layout and offline text and shows the web view.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * BR.error and BR.offline are the ids the setters pass to notifyPropertyChanged. A
     * non-Boolean value throws ClassCastException; an unknown id returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.error == variableId) {
            setError((Boolean) variable);
        } else if (BR.offline != variableId) {
            return false;
        } else {
            setOffline((Boolean) variable);
        }
        return true;
    }

    /**
     * Null is accepted and treated as false, which hides the error layout and leaves the web view
     * to depend on offline alone.
     */
    public void setError(@Nullable Boolean Error) {
        this.mError = Error;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.error);
        super.requestRebind();
    }

    @Nullable
    public Boolean getError() {
        return this.mError;
    }

    public void setOffline(@Nullable Boolean Offline) {
        this.mOffline = Offline;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.offline);
        super.requestRebind();
    }

    @Nullable
    public Boolean getOffline() {
        return this.mOffline;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Bits OR-ed into dirtyFlags later stay in this local copy and are not written back to
            // mDirtyFlags.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean Error = this.mError;
        Boolean Offline = this.mOffline;
        long errorDirty = dirtyFlags & 7;
        boolean errorOrOffline = true;
        int contentVisibility = 0;
        boolean hasError;
        if (errorDirty != 0) {
            hasError = Error != null;
            if (errorDirty != 0) {
                if (hasError) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
        } else {
            hasError = false;
        }
        boolean hasOffline;
        if ((dirtyFlags & 6) != 0) {
            hasOffline = Offline != null;
            if ((dirtyFlags & 14) != 0) {
                if (hasOffline) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
        } else {
            hasOffline = false;
        }
        long errorValueDirty = dirtyFlags & 7;
        boolean errorValue;
        int errorVisibility;
        if (errorValueDirty != 0) {
            errorValue = safeUnbox(Boolean.valueOf(hasError ? Error.booleanValue() : false));
            if (errorValueDirty != 0) {
                if (errorValue) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if ((dirtyFlags & 5) != 0) {
                if (errorValue) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            // The error layout is gone unless error is true, and visible otherwise.
            // Example: setError(true) alone gives flags 1, so the error layout shows, the web view
            // is gone and the offline view is untouched.
            errorVisibility = (dirtyFlags & 5) != 0 && !errorValue ? View.GONE : View.VISIBLE;
        } else {
            errorValue = false;
            errorVisibility = 0;
        }
        // Bit 8 (error false) forces a read of offline even when only error changed. Example: with
        // offline true, setError(false) gives flags 1, then bit 8, offlineValue true, so the web
        // view stays gone.
        if ((dirtyFlags & 8) != 0) {
            hasOffline = Offline != null;
            if ((dirtyFlags & 14) != 0) {
                if (hasOffline) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
        }
        boolean offlineValue;
        int offlineVisibility;
        if ((dirtyFlags & 14) != 0) {
            // A null Offline counts as false before safeUnbox runs.
            offlineValue = safeUnbox(Boolean.valueOf(hasOffline ? Offline.booleanValue() : false));
            if ((dirtyFlags & 6) != 0) {
                if (offlineValue) {
                    dirtyFlags |= 16384;
                } else {
                    dirtyFlags |= 8192;
                }
            }
            // Example: setOffline(true) alone gives flags 2, so the offline text shows, the web
            // view is hidden and the error layout keeps its visibility.
            offlineVisibility = (dirtyFlags & 6) != 0 && !offlineValue ? View.GONE : View.VISIBLE;
        } else {
            offlineValue = false;
            offlineVisibility = 0;
        }
        long contentDirty = dirtyFlags & 7;
        if (contentDirty != 0) {
            // content is hidden while there is an error or the app is offline
            if (!errorValue) {
                errorOrOffline = offlineValue;
            }
            if (contentDirty != 0) {
                if (errorOrOffline) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            // errorOrOffline starts true and contentVisibility starts at 0 (VISIBLE), so a true
            // error hides the web view whatever offline holds.
            if (errorOrOffline) {
                contentVisibility = View.GONE;
            }
        }
        // The 0 fallbacks in the else branches are never applied, because each guard below implies
        // that the branch computing its value ran.
        if ((dirtyFlags & 5) != 0) {
            this.llError.setVisibility(errorVisibility);
        }
        if ((6 & dirtyFlags) != 0) {
            this.offlineView.setVisibility(offlineVisibility);
        }
        if ((dirtyFlags & 7) != 0) {
            this.webViewRelatorio.setVisibility(contentVisibility);
        }
    }

    @NonNull
    public static FragmentRelatorioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRelatorioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_relatorio, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentRelatorioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRelatorioBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then calls bind, so the tag check applies here too.
        return bind(inflater.inflate(R.layout.fragment_relatorio, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentRelatorioBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRelatorioBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/fragment_relatorio_0".equals(view.getTag())) {
            return new FragmentRelatorioBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sIncludes = null;
        // No included layouts and no id lookups are used; the constructor relies only on
        // mapBindings to fill its four slots.
        sViewsWithIds = null;
    }
}
