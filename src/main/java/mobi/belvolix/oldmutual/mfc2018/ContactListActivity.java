/*
 * Shows each stored contact by formatted name and, when a row is tapped, stacks a
 * ContactDetailFragment for it onto contact_detail_container. The row's formatted name, not a
 * numeric id, is passed as ARG_CONTACT_ID. The fragment goes on the back stack, so back removes it
 * and shows the list again.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mobi.belvolix.oldmutual.mfc2018.data.DbAdapter;
import mobi.belvolix.oldmutual.mfc2018.data.model.MfcContact;

/**
 * Lists the scanned contacts by formatted name. Tapping one shows its ContactDetailFragment over
 * the list, and back returns to the list.
 */
public class ContactListActivity extends ABaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Backs the adapter directly, so a tapped position indexes the same name the row shows. It is
     * filled once in onCreate.
     */
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_list);

        for (MfcContact contact : DbAdapter.getInstance().getContacts()) {
            names.add(contact.formattedName);
        }

        ListView list = findViewById(R.id.contact_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle arguments = new Bundle();
        arguments.putString(ContactDetailFragment.ARG_CONTACT_ID, names.get(position));
        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contact_detail_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
