/*
 * Immutable value holding one contact's formatted name, first and last name, title, email and
 * phone. It is built either from stored fields or from a Mobile Vision barcode's ContactInfo. The
 * database adapter creates it from table rows and writes its fields back, and being Serializable
 * it can go through Java serialization. equals and hashCode cover all six fields, so two instances
 * with the same text are interchangeable whatever row they came from.
 */
package mobi.belvolix.oldmutual.mfc2018.data.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.vision.barcode.Barcode;

import java.io.Serializable;

public class MfcContact implements Serializable {

    /**
     * Only formattedName is required; the other fields may be null when the source lacks them.
     */
    @NonNull public final String formattedName;
    @Nullable public final String firstName;
    @Nullable public final String lastName;
    @Nullable public final String title;
    @Nullable public final String email;
    @Nullable public final String phone;

    public MfcContact(
            @NonNull String formattedName,
            @Nullable String firstName,
            @Nullable String lastName,
            @Nullable String title,
            @Nullable String email,
            @Nullable String phone
    ) {
        this.formattedName = formattedName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.title = title;
        this.email = email;
        this.phone = phone;
    }

    /**
     * Builds a contact from a scanned barcode. With no name or no formatted name, formattedName
     * becomes an empty string, not null, to honour its non-null annotation. Only the first email
     * and the first phone are kept, and the rest are dropped.
     */
    public MfcContact(@NonNull Barcode.ContactInfo contact) {
        if (contact.name != null) {
            formattedName = contact.name.formattedName != null ? contact.name.formattedName : "";
            firstName = contact.name.first;
            lastName = contact.name.last;
        } else {
            formattedName = "";
            firstName = null;
            lastName = null;
        }
        title = contact.title;
        // Checking the length as well as null avoids an index error on an empty array.
        if (contact.emails != null && contact.emails.length > 0) {
            email = contact.emails[0].address;
        } else {
            email = null;
        }
        if (contact.phones != null && contact.phones.length > 0) {
            phone = contact.phones[0].number;
        } else {
            phone = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MfcContact)) return false;

        MfcContact that = (MfcContact) o;

        // formattedName can be compared directly because it is never null. Each other field is
        // compared null-safely, and two nulls count as equal.
        if (!formattedName.equals(that.formattedName)) return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null)
            return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        return phone != null ? phone.equals(that.phone) : that.phone == null;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals, multiplying by 31 at each step. A null field
        // adds 0, so a contact with only formattedName set hashes to formattedName.hashCode()
        // times 31 to the fifth, wrapping on int overflow.
        int result = formattedName.hashCode();
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        return result;
    }
}
