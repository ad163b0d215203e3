/*
 * Binds the fragment_meu_painel_row layout and drives the visibility of its error layout, offline
 * text, progress bar and web view from two nullable Boolean variables, error and offline. Each
 * setter stores its value, sets its own dirty bit (1 for error, 2 for offline), notifies observers
 * and requests a rebind, while invalidateAll sets bit 4 to mean everything. executeBindings takes
 * and clears the bits under the lock, unboxes both values with null read as false, and writes only
 * the views whose inputs are dirty. The error layout follows error, the offline text follows
 * offline, and the progress bar and web view hide while either is true.
 */
package br.com.renvotor.gav.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.renvotor.gav.BR;
import br.com.renvotor.gav.R;

public class FragmentMeuPainelRowBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout llError;
    @NonNull
    private final FrameLayout mboundView0;
    @Nullable
    private Boolean mError;
    /**
     * Bit 1 is error, bit 2 is offline and bit 4 is a full rebind; executeBindings tests 5 for
     * error-or-all, 6 for offline-or-all and 7 for any change.
     */
    private long mDirtyFlags;
    @Nullable
    private Boolean mOffline;
    public final TextView offlineView;
    public final ProgressBar progressBar;
    public final Toolbar toolbar;
    public final WebView webViewMeuPainel;

    public FragmentMeuPainelRowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Six slots; the toolbar at slot 5 is the only view listed in sViewsWithIds and the only
        // one whose tag is not cleared below.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.llError = (LinearLayout) bindings[3];
        this.llError.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.offlineView = (TextView) bindings[4];
        this.offlineView.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.toolbar = (Toolbar) bindings[5];
        this.webViewMeuPainel = (WebView) bindings[1];
        this.webViewMeuPainel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // With both values still null after construction, the pass this triggers hides the
            // error layout and offline text and shows the progress bar and web view.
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
     * Null is accepted; executeBindings treats it like false, hiding the error layout and letting
     * offline alone decide whether the content shows.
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
            // Bits OR-ed into dirtyFlags further down stay in this local copy; mDirtyFlags is
            // already zero and is not written again in this pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean Error = this.mError;
        Boolean Offline = this.mOffline;
        long errorDirty = dirtyFlags & 7;
        boolean errorOrOffline = true;
        int progressVisibility = 0;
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
            // The error layout shows only while error is true. Example: setError(true) alone gives
            // flags 1 and errorValue true. The error layout becomes visible, the progress bar and
            // web view become gone, and the offline view is untouched.
            errorVisibility = (dirtyFlags & 5) != 0 && !errorValue ? View.GONE : View.VISIBLE;
        } else {
            errorValue = false;
            errorVisibility = 0;
        }
        // Bit 8 (error false) makes an error-only change still read offline, because the content
        // then depends on it. Example: with offline true, setError(false) gives flags 1, then bit
        // 8, offlineValue true, and the progress bar and web view stay gone.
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
            // A null Offline counts as false, so safeUnbox only ever sees a non-null Boolean here.
            offlineValue = safeUnbox(Boolean.valueOf(hasOffline ? Offline.booleanValue() : false));
            if ((dirtyFlags & 6) != 0) {
                if (offlineValue) {
                    dirtyFlags |= 16384;
                } else {
                    dirtyFlags |= 8192;
                }
            }
            // Example: setOffline(true) alone gives flags 2, so the offline text shows, the
            // progress bar and web view are hidden and the error layout keeps its visibility.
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
            // errorOrOffline starts true and progressVisibility starts at 0 (VISIBLE), so a true
            // error hides the content without consulting offline.
            if (errorOrOffline) {
                progressVisibility = View.GONE;
            }
        }
        // The 0 fallbacks in the else branches never reach a view, because each guard below
        // implies that the branch computing its value ran.
        if ((dirtyFlags & 5) != 0) {
            this.llError.setVisibility(errorVisibility);
        }
        if ((6 & dirtyFlags) != 0) {
            this.offlineView.setVisibility(offlineVisibility);
        }
        if ((dirtyFlags & 7) != 0) {
            // The web view takes the same value as the progress bar.
            this.progressBar.setVisibility(progressVisibility);
            this.webViewMeuPainel.setVisibility(progressVisibility);
        }
    }

    @NonNull
    public static FragmentMeuPainelRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMeuPainelRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_meu_painel_row, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentMeuPainelRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMeuPainelRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies here too.
        return bind(inflater.inflate(R.layout.fragment_meu_painel_row, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentMeuPainelRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMeuPainelRowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws RuntimeException carrying the tag found.
        if ("layout/fragment_meu_painel_row_0".equals(view.getTag())) {
            return new FragmentMeuPainelRowBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar is the only view looked up by id; its slot matches the constructor's cast at
        // index 5.
        sViewsWithIds.put(R.id.toolbar, 5);
    }
}
