/*
 * Shows one report, passed in the fragment arguments, in a WebView and keeps it in step with the
 * database while the view exists. onCreateView takes the client and user from App, loads the page
 * and registers a lasting listener on the report node. Each update of that node either leaves the
 * screen (report inactive) or reloads the page, re-arms a live permission check on
 * relatorios_clientes and reads the stored favourite flag once. The flag is shown in an action-bar
 * checkbox built in onCreateOptionsMenu, whose listener writes the change back under
 * relatorios_usuarios. mShowMsg is shared between that read and the checkbox listener so the
 * change caused by loading the stored value shows no toast. onDestroyView removes both lasting
 * listeners.
 */
package br.com.renvotor.gav.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.databinding.FragmentRelatorioBinding;
import br.com.renvotor.gav.entities.Cliente;
import br.com.renvotor.gav.entities.Relatorio;
import br.com.renvotor.gav.entities.RelatorioCliente;
import br.com.renvotor.gav.entities.RelatorioUsuario;
import br.com.renvotor.gav.entities.Usuario;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatorioFragment extends Fragment {
    private WebView mWebView;
    /**
     * Current report: first taken from the arguments, then replaced by every update of its node.
     * After an update that does not map to a Relatorio it is null, and refresh and title changes
     * then do nothing.
     */
    private Relatorio mRelatorio;
    private Usuario mUsuario;
    private DatabaseReference mDatabase;
    private DatabaseReference mRelatorioReference;
    private ValueEventListener mRelatorioEventListener;
    private DatabaseReference mPermissaoReference;
    private ValueEventListener mPermissaoEventListener;
    private Cliente mCliente;
    private FragmentRelatorioBinding mBinding;
    /**
     * Null until onCreateOptionsMenu has run; the favourite read skips the checkbox while it is
     * null.
     */
    private CheckBox mCheckbox;
    /**
     * False until the first change of the checkbox has been absorbed; from then on every change
     * shows a toast.
     */
    private boolean mShowMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_relatorio, container, false);

        // The fragment object and its fields survive configuration changes, but the view is still
        // rebuilt, so onCreateView runs again and registers new listeners.
        setRetainInstance(true);

        mShowMsg = false;

        mCliente = App.getInstance().getCliente();

        // Both flags start false, so neither the error state nor the offline state is shown before
        // the page reports a failure.
        mBinding.setError(false);
        mBinding.setOffline(false);

        // The spinner runs until the page finishes, a main-frame error arrives or a database read
        // is cancelled; each of these calls hideProgress.
        mBinding.swipe.setRefreshing(true);
        mBinding.swipe.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mBinding.swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current mRelatorio; loadRelatorio does nothing when the report, the
                // user or the client is null.
                loadRelatorio(mRelatorio);
            }
        });
        mBinding.swipe.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is allowed only while the page is scrolled to the very top; at a
                // scroll offset of 120 the swipe is disabled, so dragging the page back up scrolls
                // it instead of refreshing.
                if (mWebView != null && mWebView.getScrollY() == 0)
                    mBinding.swipe.setEnabled(true);
                else
                    mBinding.swipe.setEnabled(false);
            }
        });


        // The arguments must hold the report under its simple class name; getArguments is
        // dereferenced without a check.
        mRelatorio = (Relatorio) getArguments().getSerializable(Relatorio.class.getSimpleName());
        // Without a report or a client nothing is loaded or watched, and only the spinner is
        // stopped.
        if (mRelatorio != null && mCliente != null) {
            mUsuario = App.getInstance().getUsuario();

            mWebView = mBinding.webViewRelatorio;
            loadRelatorio(mRelatorio);

            mDatabase = App.getInstance().getDatabase();

            // A lasting listener on the report node, removed in onDestroyView: each update replaces
            // mRelatorio and reloads the page, so an edit to the report reaches an open screen.
            mRelatorioReference = mDatabase.child(mRelatorio.getNodeId());
            mRelatorioEventListener = mRelatorioReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    mRelatorio = dataSnapshot.getValue(Relatorio.class);
                    if (mRelatorio != null) {
                        // A null active flag counts as inactive, so the screen is left in both
                        // cases.
                        if (mRelatorio.isAtivo() == null || !mRelatorio.isAtivo()) {
                            hideProgress();
                            sair(getString(R.string.relatorio_desativado));
                        } else {
                            loadRelatorio(mRelatorio);
                            if (mUsuario != null && mDatabase != null) {
                                // Client-level access check, kept live so a permission raised
                                // later also closes the screen. A missing entry leaves access
                                // unchanged. Each update replaces the previous check.
                                if (mPermissaoEventListener != null)
                                    mPermissaoReference.removeEventListener(mPermissaoEventListener);
                                mPermissaoReference = mDatabase.child("relatorios_clientes")
                                        .child(mCliente.getId())
                                        .child(mRelatorio.getId());
                                mPermissaoEventListener = mPermissaoReference
                                        .addValueEventListener(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                RelatorioCliente relatorioCliente = dataSnapshot.getValue(RelatorioCliente.class);
                                                if (relatorioCliente != null) {
                                                    // The entry's permission is the minimum level the
                                                    // user needs. With an entry of 3, a user at level 2
                                                    // is sent back and a user at 3 stays; an entry with
                                                    // no level also sends the user back.
                                                    if (relatorioCliente.getPermissao() == null || relatorioCliente.getPermissao() > mUsuario.getPermissao()) {
                                                        hideProgress();
                                                        sair(getString(R.string.permissao_negada_msg));
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                hideProgress();
                                            }
                                        });

                                // One read of the favourite flag per report update, used to set
                                // the checkbox to the stored value.
                                mDatabase.child("relatorios_usuarios")
                                        .child(mUsuario.getId())
                                        .child(mRelatorio.getId())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                Boolean isChecked = dataSnapshot.getValue(Boolean.class);

                                                // A missing value counts as not favourite.
                                                if (isChecked == null) isChecked = false;

                                                if (mCheckbox != null) {
                                                    mCheckbox.setChecked(isChecked);
                                                    // setChecked fires the change listener only when the
                                                    // state actually changes; if the box is already
                                                    // unchecked, no change event arrives to absorb the
                                                    // first change, so mShowMsg is set here so the
                                                    // user's next change shows its toast.
                                                    if (!isChecked) {
                                                        mShowMsg = true;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                hideProgress();
                                            }
                                        });
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read only stops the spinner; the page already loaded stays on
                    // screen.
                    hideProgress();
                }
            });
        } else {
            hideProgress();
        }

        // Needed for onCreateOptionsMenu to run and create the favourite checkbox.
        setHasOptionsMenu(true);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Without these removals the listeners would keep reloading the WebView or calling sair
        // after the view is gone.
        if (mRelatorioEventListener != null)
            mRelatorioReference.removeEventListener(mRelatorioEventListener);
        if (mPermissaoEventListener != null)
            mPermissaoReference.removeEventListener(mPermissaoEventListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title comes from the report name as it is when the fragment resumes; later updates
        // of the report do not change it.
        if (mRelatorio != null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(mRelatorio.getNome());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorite_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_favorites);
        if (menuItem != null) {
            View view = menuItem.getActionView();
            // The favourite item's action view is used as the checkbox; the cast requires the menu
            // layout to give that item a CheckBox.
            mCheckbox = (CheckBox) view;
            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isAdded is checked because getString needs the fragment attached.
                    if (mRelatorio != null && mUsuario != null && isAdded()) {
                        String msg;
                        if (isChecked) {
                            RelatorioUsuario.addRelatorioUsuario(mDatabase, mUsuario.getId(), mRelatorio.getId());
                            msg = getString(R.string.relatorio_add);
                        } else {
                            RelatorioUsuario.removeRelatorioUsuario(mDatabase, mUsuario.getId(), mRelatorio.getId());
                            msg = getString(R.string.relatorio_removido);
                        }
                        // The first change comes from loading the saved state, so no message is shown for it
                        if (mShowMsg) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            mShowMsg = true;
                        }
                    }
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void hideProgress() {
        // Called from page, error and database callbacks alike; it only stops the refresh
        // animation.
        if (mBinding.swipe != null)
            mBinding.swipe.setRefreshing(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadRelatorio(Relatorio relatorio) {
        // All three are needed to build the URL; otherwise nothing is loaded and the spinner is
        // not stopped here.
        if (relatorio != null &&
                mUsuario != null &&
                mCliente != null) {
            JSONObject jsonParam = null;
            try {
                jsonParam = new JSONObject();
                jsonParam.put("idCliente", mCliente.getId());
                jsonParam.put("idUsuario", mUsuario.getId());
                // The client id is Base64-encoded without line breaks and appended to the detail
                // URL after '&' as idClient, so a detail URL ending in "?r=1" becomes
                // "?r=1&idClient=" followed by the encoded id.
                String param = Base64.encodeToString(mCliente.getId().getBytes(), Base64.NO_WRAP);
                String urlWithParams = relatorio.getUrlDetalhada() + "&idClient=" + param;
                mWebView.loadUrl(urlWithParams);
                WebSettings settings = mWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                // Each load installs a new client, which replaces the one set by the previous
                // load.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        hideProgress();
                    }

                    // Error callback used below API 23; the overload below receives errors from
                    // API 23 on, for the page and each of its resources.
                    @TargetApi(Build.VERSION_CODES.FROYO)
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        showError(description);
                    }

                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        String description = error.getDescription().toString();
                        // Errors of sub-resources such as images or scripts are ignored; only a
                        // failure of the page itself switches to the error or offline state.
                        if (request.isForMainFrame())
                            showError(description);
                    }

                    // Only this exact description selects the offline state; any other description
                    // selects the generic error. Each branch sets both flags, so at most one of
                    // the two states is shown.
                    void showError(String description) {
                        // The callback can arrive after the fragment has been detached; in that
                        // case nothing is changed.
                        if (isAdded()) {
                            if (description.equals("net::ERR_INTERNET_DISCONNECTED")) {
                                //Offline
                                mBinding.setError(false);
                                mBinding.setOffline(true);
                            } else {
                                //Error
                                mBinding.setError(true);
                                mBinding.setOffline(false);
                            }
                            hideProgress();
                        }
                    }
                });
                // The view's tag records which report was last loaded into it.
                mWebView.setTag(relatorio);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sair(String mensagem) {
        // Shows the reason, then leaves the screen through the activity's back handling.
        Toast.makeText(getContext(), mensagem, Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
    }
}
