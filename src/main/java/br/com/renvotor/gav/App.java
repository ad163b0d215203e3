/*
 * Application singleton that holds shared session state: the database reference, the signed-in
 * Usuario and the Cliente. The static instance is set in onCreate, so getInstance returns null
 * before the application is created. Cliente is kept as JSON in private SharedPreferences under
 * its simple class name; setCliente writes through, and getCliente reloads lazily.
 * getUsuario(activity) falls back to the Firebase auth uid and starts an asynchronous read to fill
 * in the full user record.
 */
package br.com.renvotor.gav;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;

import br.com.renvotor.gav.activities.LauncherActivity;
import br.com.renvotor.gav.entities.Cliente;
import br.com.renvotor.gav.entities.Usuario;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;

public class App extends MultiDexApplication {

    private static App instance;
    /**
     * Stays null until a caller sets it; LauncherActivity creates and stores it. While it is null,
     * getUsuario(activity) skips the remote lookup.
     */
    private DatabaseReference database;
    private Usuario usuario;
    private Cliente cliente;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        loadClienteFromPreferences();
    }

    public DatabaseReference getDatabase() {
        return database;
    }

    public void setDatabase(DatabaseReference database) {
        this.database = database;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    /**
     * With no cached user and no Firebase user, the activity is sent to LauncherActivity and
     * finished, and null is returned. A user built from the uid alone is not cached here. It is
     * returned at once, and only the asynchronous read below may later store a full record, so
     * callers see that record only on a later call.
     */
    public Usuario getUsuario(FragmentActivity activity) {
        Usuario usuario = getUsuario();
        if (usuario == null) {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser != null) {
                usuario = new Usuario();
                usuario.setId(firebaseUser.getUid());
            } else {
                activity.startActivity(new Intent(activity, LauncherActivity.class));
                activity.finish();
            }
        }

        if (usuario != null && usuario.getNome() == null) {
            if (getDatabase() != null) {
                // The read fires once. onCancelled does nothing, so on failure the cached user
                // stays as it was, possibly null.
                getDatabase().child(usuario.getNodeId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Usuario usuario = dataSnapshot.getValue(Usuario.class);
                        if (usuario != null) {
                            App.this.setUsuario(usuario);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }

        return usuario;
    }

    public Cliente getCliente() {
        // A null field is retried from preferences on every call, so when no entry is stored each
        // call reads preferences again and returns null.
        if (cliente == null) {
            loadClienteFromPreferences();
        }
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;

        saveClienteOnPreferences(cliente);
    }

    public void loadClienteFromPreferences() {
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (preferences != null) {
            String json = preferences.getString(Cliente.class.getSimpleName(), null);
            if (json != null) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // If parsing fails, the exception is swallowed and cliente keeps its previous
                    // value.
                    cliente = mapper.readValue(json, Cliente.class);
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void saveClienteOnPreferences(Cliente cliente) {
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (preferences != null) {
            String json = null;

            if (cliente != null) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    json = mapper.writeValueAsString(cliente);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }

            // json is null either when cliente is null or when serialisation failed. In both cases
            // the stored entry is removed, so it never holds stale data.
            if (json != null) {
                preferences.edit().putString(Cliente.class.getSimpleName(), json).apply();
            } else {
                preferences.edit().remove(Cliente.class.getSimpleName()).apply();
            }
        }
    }
}
