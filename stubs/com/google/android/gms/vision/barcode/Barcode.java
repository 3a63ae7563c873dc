// Stand-in for Google Play services' vision Barcode, which no registry serves: the scanner's
// result, as plain data with the fields that the app reads. Barcode and ContactInfo are
// Parcelable so that they travel as Intent extras.
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds and parcels only rawValue and contactInfo, while the Play services Barcode also carries
 * displayValue, format and further fields.
 */
public class Barcode implements Parcelable {

    public String rawValue;
    public ContactInfo contactInfo;

    public Barcode() {
    }

    protected Barcode(Parcel in) {
        rawValue = in.readString();
        contactInfo = in.readParcelable(ContactInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawValue);
        dest.writeParcelable(contactInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };

    /**
     * Keeps only name, title, emails and phones, and its parcel keeps just the formatted, first
     * and last names, the email addresses and the phone numbers, while the Play services
     * ContactInfo also has organization, urls and addresses.
     */
    public static class ContactInfo implements Parcelable {

        public PersonName name;
        public String title;
        public Email[] emails;
        public Phone[] phones;

        public ContactInfo() {
        }

        protected ContactInfo(Parcel in) {
            if (in.readInt() == 1) {
                name = new PersonName();
                name.formattedName = in.readString();
                name.first = in.readString();
                name.last = in.readString();
            }
            title = in.readString();
            String[] addresses = in.createStringArray();
            if (addresses != null) {
                emails = new Email[addresses.length];
                for (int i = 0; i < addresses.length; i++) {
                    emails[i] = new Email();
                    emails[i].address = addresses[i];
                }
            }
            String[] numbers = in.createStringArray();
            if (numbers != null) {
                phones = new Phone[numbers.length];
                for (int i = 0; i < numbers.length; i++) {
                    phones[i] = new Phone();
                    phones[i].number = numbers[i];
                }
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(name == null ? 0 : 1);
            if (name != null) {
                dest.writeString(name.formattedName);
                dest.writeString(name.first);
                dest.writeString(name.last);
            }
            dest.writeString(title);
            String[] addresses = null;
            if (emails != null) {
                addresses = new String[emails.length];
                for (int i = 0; i < emails.length; i++) addresses[i] = emails[i].address;
            }
            dest.writeStringArray(addresses);
            String[] numbers = null;
            if (phones != null) {
                numbers = new String[phones.length];
                for (int i = 0; i < phones.length; i++) numbers[i] = phones[i].number;
            }
            dest.writeStringArray(numbers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
            @Override
            public ContactInfo createFromParcel(Parcel in) {
                return new ContactInfo(in);
            }

            @Override
            public ContactInfo[] newArray(int size) {
                return new ContactInfo[size];
            }
        };
    }

    public static class PersonName {
        public String formattedName;
        public String first;
        public String last;
    }

    public static class Email {
        public String address;
    }

    public static class Phone {
        public String number;
    }
}
