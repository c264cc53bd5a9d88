/*
 * Shows a searchable channel grid that can be locked behind a parental PIN, which is kept in the
 * default SharedPreferences under "PIN". onCreateView reads the channels and an esTodos flag from
 * the arguments. onViewCreated builds the grid at once unless the list is empty or its first
 * channel has genre "7". In those cases the adults button stays visible, and pressing it calls
 * requestPin. requestPin either asks for the PIN and builds the grid on a match, or sends the user
 * to ControlParentalActivity to create a PIN.
 */
package com.app.lotsapp.LotsTV_plus.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.lotsapp.LotsTV_plus.Channel;
import com.app.lotsapp.LotsTV_plus.ControlParentalActivity;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.channels.ChannelAdapter2;
import com.app.lotsapp.LotsTV_plus.utils.DpUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentalControlChannelFragment extends Fragment implements SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    private ChannelAdapter2 adapter;
    private Button adultsButton;
    private EditText pinField;
    private SharedPreferences preferences;

    private List<Channel> channels;
    /**
     * Static, so it is shared by every instance and outlives this fragment. onCreateView only ever
     * sets it to true, and isShowAll exposes it to other classes.
     */
    private static boolean showAll = false;

    /**
     * Set in onActivityCreated. requestPin and showCreatePinDialog use it for preferences and
     * dialogs, so they cannot run before that callback.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        channels = new ArrayList<>();

        Bundle bundle = getArguments();
        channels = (ArrayList<Channel>) bundle.getSerializable("canales");
        // getBoolean returns false when esTodos is missing, which leaves showAll unchanged.
        boolean esTodos = bundle.getBoolean("esTodos");

        if (esTodos) {
            showAll = true;
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.findItem(R.id.buscador2);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Aquí añade el código que quieras que se ejecute al entrar en la vista del menú
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                adapter.setChannels(channels);
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_canal);
        adultsButton = view.findViewById(R.id.btnAdultos);

        // Only the first channel's genre is checked. A list whose first channel has genre "3" is
        // shown at once with the button hidden. A first genre of "7", an empty list or a null list
        // leaves the grid unbuilt and the button visible, and search is not offered until the PIN
        // is accepted.
        if (channels != null && !channels.isEmpty() && !channels.get(0).getGenre().equals("7")) {
            adultsButton.setVisibility(View.INVISIBLE);
            setupGrid();
            setHasOptionsMenu(true);
        }


        // requestPin is given null, and its channel parameter is never read.
        adultsButton.setOnClickListener(view1 -> requestPin(null));
    }

    public void requestPin(Channel channel) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // "no" is the fallback for a missing preference. It marks a PIN that has not been created
        // yet.
        final String pin = preferences.getString("PIN", "no");
        View view = LayoutInflater.from(context).inflate(R.layout.alert_pin, null);
        // pinField is a field so that the positive-button lambda can read, when Confirm is
        // pressed, the text typed into this dialog's view.
        pinField = view.findViewById(R.id.editPin);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.controlParental);
        builder.setMessage("Configuralo en la opción Control Parental del menú");
        builder.setView(view);
        builder.setPositiveButton("Confirmar", (dialogInterface, i) -> {
            // Plain string comparison with the stored value. On a match the grid and the search
            // menu are enabled and the button is hidden, so the PIN is not asked for again in this
            // view.
            if (pinField.getText().toString().equals(pin)) {
                setupGrid();
                setHasOptionsMenu(true);
                adultsButton.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(context, "PIN incorrecto", Toast.LENGTH_LONG).show();
            }
        });

        // The PIN dialog is built first but only shown when a PIN exists. Otherwise the user is
        // sent to create one, and nothing is unlocked.
        if (pin.equals("no")) {
            showCreatePinDialog();
        } else {
            builder.create();
            builder.show();
        }
    }

    /**
     * Creates a new ChannelAdapter2 over the full argument list each time, so any active search
     * filter is dropped. onConfigurationChanged checks whether adapter is non-null after this has
     * run.
     */
    public void setupGrid() {
        int numberOfColumns = DpUtils.spanCount(getActivity(), 100);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),
                numberOfColumns));
        recyclerView.setHasFixedSize(true);
        adapter = new ChannelAdapter2(getActivity(), channels);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // adapter is null until setupGrid has run. The search menu is only enabled together with
        // setupGrid, so this is only reached once a grid exists.
        List<Channel> newChannels = filterChannels(channels, newText);
        adapter.setChannels(newChannels);
        return true;
    }

    /**
     * The same case-insensitive name match as the favourites filter. An empty query keeps every
     * channel, and a query with no match gives an empty grid.
     */
    private List<Channel> filterChannels(List<Channel> channels, String query) {

        query = query.toLowerCase();

        List<Channel> filteredChannels = new ArrayList<>();

        for (Channel ch : channels) {
            if (ch.getName().toLowerCase().contains(query)) {
                filteredChannels.add(ch);
            }
        }
        return filteredChannels;

    }

    void showCreatePinDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.controlParental);
        builder.setMessage("Debes crear un PIN para acceder al contenido para adultos.");
        builder.setPositiveButton("CREAR PIN", (dialog, id) -> {
            // Opens ControlParentalActivity so a PIN can be saved. The adults button has to be
            // pressed again afterwards to enter the new PIN.
            Intent intent = new Intent(context, ControlParentalActivity.class);
            startActivity(intent);
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static boolean isShowAll() {
        return showAll;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a grid that is already shown is rebuilt; locked content stays behind the PIN.
        if (adapter != null) {
            setupGrid();
        }
    }
}
