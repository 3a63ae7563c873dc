/*
 * Recognises and builds QR payloads whose trailing characters carry a fixed secret that marks a
 * code as a contact, registration, kiosk or scrabble code. parseSecret cuts that secret from the
 * end of the raw barcode text and keeps it only when isOurSecret accepts it. Each is...Code method
 * runs a Barcode through parseSecret and then matches the result against its own constant or
 * switch list. isOurSecret also checks the App instance's feature flags, so codes for a disabled
 * feature parse as null. generateContact goes the other way: it writes a vCard and ends it with
 * the contact secret that isContactSecret matches.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.support.annotation.Nullable;

import com.google.android.gms.vision.barcode.Barcode;

import mobi.belvolix.oldmutual.mfc2018.data.model.MfcContact;

public class QR {

  /**
   * Point values for each kind of code, public for callers; no method in this class reads them.
   */
  public static final int POINTS_CONTACT = 5;
  public static final int POINTS_KIOSK = 20;
  public static final int POINTS_REGISTRATION = 0;
  public static final int POINTS_SCRABBLE = 0;

  /**
   * Secrets are compared against exactly this many characters taken from the end of the raw value,
   * so a secret of any other length could never match.
   */
  public static final int SECRET_LENGTH = 35;

  /**
   * Marks a contact code; generateContact appends it as the final characters of every vCard it
   * builds.
   */
  public static final String CONTACT = "t1McMZJiaKpVugaY79oazjeqx9rr5kuY189";

  public static final String REGISTRATION_UNLOCK = "t1N2uikJRVEyFswnMZeX8GejyVMX4ba4PiT";

  /**
   * The kiosk secrets; isKioskSecret accepts exactly these 18 values.
   */
  public static final String KIOSK_1 = "t1T5aSMb6EcyvyPmyHWM7PHofzK7r1vLdEo";

  public static final String KIOSK_2 = "t1W2JZm8vj1Eq8TyWiiqGqovxHTdjssJc45";

  public static final String KIOSK_3 = "t1YG9TM1oB5axW8cimoQkT28crjLtmUmjHd";

  public static final String KIOSK_4 = "t1TwxwMouCmjV47DrUeddagkfA6d8hxyrHK";

  public static final String KIOSK_5 = "t1LR3v7rexYEyzFf7KvVuCaehnH3ptd2cwG";

  public static final String KIOSK_6 = "t1PBrdRKRVvs6evWydQhgvyYUJHJgEqAC3z";

  public static final String KIOSK_7 = "t1PrdM84iLgtHr9JR9SW3G12re6ra5ArwNG";

  public static final String KIOSK_8 = "t1QiRst8azLpqymaLQQgJCi4GRLfd6hPpHD";

  public static final String KIOSK_9 = "t1LraFQYhwq7Ps81uaEGaz7tWGjFM3kkAAq";

  public static final String KIOSK_10 = "t1admh26iC17xRY2S85NzMmA83xrC4HGSA4";

  public static final String KIOSK_11 = "t1WCmRHpEdbRMC7v1LQu5qrwhU1VzY32GD8";

  public static final String KIOSK_12 = "t1fg9aK8uL5oeG1DLywvoGcc5KBGHoQ5hga";

  public static final String KIOSK_13 = "t1WjKCE2WAUhK5aeuBDRz8mcNnzEdBhhZhf";

  public static final String KIOSK_14 = "t1QsV1gcnGusNn8CGCzdKnfvF3cgPCZMfyk";

  public static final String KIOSK_15 = "t1YJuwJi1D2GZ4eUgzR45HDtu6FpZcT1mmw";

  public static final String KIOSK_16 = "t1bNbyt9PGiawdGP3SEYjryt3mT4YPvFQUi";

  public static final String KIOSK_17 = "t1TLPQvNJYnb2yJcu1NwFKcmsw1oPKGf431";

  public static final String KIOSK_18 = "t1caaWVesurkFv3qaX1GYUTy4jUSEwz1gT7";

  /**
   * The 11 scrabble secrets; isScrabbleSecret lists all of them, and Scrabble.ALL_TILES maps each
   * one to a tile.
   */
  public static final String SCRABBLE_B1 = "t1NjpwVnVFNYiTvkCAwunN1L1qUHeDQhZLE";

  public static final String SCRABBLE_C1 = "t1fsSFHFfrJGe8UqhPAs53EWymWDG9XQ7zm";

  public static final String SCRABBLE_C2 = "t1cHDkaK3EcWb8KwdyUCz9TgE3aJh9B9Sun";

  public static final String SCRABBLE_D1 = "t1bJ4kVJPwLs1MtMAkJEkcaW3oJoWMZik3v";

  public static final String SCRABBLE_E1 = "t1XVeXNLsKxQ2rWJdLGATCFHuor5rwT5nKa";

  public static final String SCRABBLE_E2 = "t1XXsyKAA4AFPG4dLvw1HAxTs3KFH87opan";

  public static final String SCRABBLE_E3 = "t1Km5Gm1yEo2ks2PC3MKTdHtuaDn3LETcsw";

  public static final String SCRABBLE_N1 = "t1TDvRpoxoL5Q3EhstCbogsBMxufiNVnmip";

  public static final String SCRABBLE_N2 = "t1MB8L9w6uLeyNRNwRnARwH3J6hwwnMuNER";

  public static final String SCRABBLE_O1 = "t1fBHSSmWAMBEKQ8yKBvraVfGDhoLb7DEkc";

  public static final String SCRABBLE_T1 = "t1WMdf3hDqB2GXMzJBEHanosr6vX9HvG2if";

  @Nullable
  public static String parseSecret(@Nullable String rawValue) {
    String secret = null;
    // Null or too-short input skips the substring and returns null. For example, "Hall B\n" +
    // KIOSK_3 has its last 35 characters cut off, which gives exactly KIOSK_3.
    if (rawValue != null && rawValue.length() >= SECRET_LENGTH) {
       secret = rawValue.substring(rawValue.length() - SECRET_LENGTH);
       // An unrecognised or feature-disabled secret becomes null here, so callers cannot tell it
       // apart from having no secret at all.
       if (!isOurSecret(secret)) secret = null;
    }
    return secret;
  }

  @Nullable
  public static String parseKioskName(@Nullable String rawValue) {
    String kioskName = null;
    // parseSecret returns null for a null rawValue, which makes isKioskSecret false, so rawValue
    // is non-null inside this block.
    if (isKioskSecret(parseSecret(rawValue))) {
      final String notSecret = rawValue.substring(0, rawValue.length() - SECRET_LENGTH);
      int lineEnd = notSecret.indexOf('\n');
      // With no newline the whole prefix is trimmed; otherwise only the first line is kept,
      // untrimmed. "Hall B\nxyz" + secret gives "Hall B", and " Hall B " + secret also gives "Hall
      // B".
      if (lineEnd < 0) {
        kioskName = notSecret.trim();
      }
      else {
        kioskName = notSecret.substring(0, lineEnd);
      }
    }
    return kioskName;
  }

  public static boolean isOurCode(@Nullable Barcode code) {
    // parseSecret has already applied isOurSecret, and isOurSecret is false for the null it
    // returns on rejection.
    return code != null && isOurSecret(parseSecret(code.rawValue));
  }

  public static boolean isOurSecret(@Nullable String secret) {
    final boolean isContact = isContactSecret(secret);
    final boolean isKiosk = isKioskSecret(secret);
    final boolean isScrabble = isScrabbleSecret(secret);
    // Each kind of code is gated by its own feature flag. Registration secrets have no gate and
    // are always accepted. The three flags are computed once above so that both the gates and the
    // final OR can reuse them.
    if (!App.getInstance().hasFeatureContactDetails() && isContact) return false;
    if (!App.getInstance().hasFeatureKiosks() && isKiosk) return false;
    if (!App.getInstance().hasFeatureScrabble() && isScrabble) return false;
    return isContact || isRegistrationSecret(secret) || isKiosk || isScrabble;
  }

  public static boolean isContactCode(@Nullable Barcode code) {
    // Besides the secret, the scanner must also have parsed structured contact info from the
    // barcode.
    return code != null && isContactSecret(parseSecret(code.rawValue)) && code.contactInfo != null;
  }

  public static boolean isContactSecret(@Nullable String secret) {
    return CONTACT.equals(secret);
  }

  public static boolean isRegistrationCode(@Nullable Barcode code) {
    return code != null && isRegistrationSecret(parseSecret(code.rawValue));
  }

  public static boolean isRegistrationSecret(@Nullable String secret) {
    return REGISTRATION_UNLOCK.equals(secret);
  }

  public static boolean isKioskCode(@Nullable Barcode code) {
    return code != null && isKioskSecret(parseSecret(code.rawValue));
  }

  public static boolean isKioskSecret(@Nullable String secret) {
    final boolean isKiosk;
    // A switch on a null String throws NullPointerException, so null has to be handled before the
    // switch.
    if (secret == null) {
      isKiosk = false;
    }
    else {
      switch (secret) {
        case KIOSK_1:
        case KIOSK_2:
        case KIOSK_3:
        case KIOSK_4:
        case KIOSK_5:
        case KIOSK_6:
        case KIOSK_7:
        case KIOSK_8:
        case KIOSK_9:
        case KIOSK_10:
        case KIOSK_11:
        case KIOSK_12:
        case KIOSK_13:
        case KIOSK_14:
        case KIOSK_15:
        case KIOSK_16:
        case KIOSK_17:
        case KIOSK_18:
          isKiosk = true;
          break;
        default:
          isKiosk = false;
          break;
      }
    }
    return isKiosk;
  }

  public static boolean isScrabbleCode(@Nullable Barcode code) {
    return code != null && isScrabbleSecret(parseSecret(code.rawValue));
  }

  public static boolean isScrabbleSecret(@Nullable String secret) {
    final boolean isScrabble;
    // Same null guard as isKioskSecret, needed for the same reason before the String switch.
    if (secret == null) {
      isScrabble = false;
    }
    else {
      switch (secret) {
        case SCRABBLE_B1:
        case SCRABBLE_C1:
        case SCRABBLE_C2:
        case SCRABBLE_D1:
        case SCRABBLE_E1:
        case SCRABBLE_E2:
        case SCRABBLE_E3:
        case SCRABBLE_N1:
        case SCRABBLE_N2:
        case SCRABBLE_O1:
        case SCRABBLE_T1:
          isScrabble = true;
          break;
        default:
          isScrabble = false;
          break;
      }
    }
    return isScrabble;
  }

  public static String generateContact(@Nullable MfcContact contact) {
    String vCard;
    // A null contact still yields a valid card containing only the fixed lines, "N:;" and the
    // secret.
    if (contact == null) vCard = generateContact(null, null, null, null, null, null);
    else vCard = generateContact(contact.formattedName, contact.firstName, contact.lastName, contact.title, contact.email, contact.phone);
    return vCard;
  }

  /**
   * Builds a vCard 2.1 with one line for each non-null field. The N line is always written, last
   * name first as vCard orders it, and as "N:;" when both names are null.
   */
  public static String generateContact(@Nullable String formattedName, @Nullable String firstName, @Nullable String lastName, @Nullable String title, @Nullable String email, @Nullable String phone) {
    StringBuilder sb = new StringBuilder();
    sb.append("BEGIN:VCARD").append("\n");
    sb.append("VERSION:2.1").append("\n");
    if (formattedName != null) sb.append("FN:").append(formattedName).append("\n");
    // For example, first "Ann" and last "Lee" gives "N:Lee;Ann"; only a first name gives "N:;Ann".
    sb.append("N:"); if (lastName != null) sb.append(lastName); sb.append(";"); if (firstName != null) sb.append(firstName); sb.append("\n");
    if (title != null) sb.append("TITLE:").append(title).append("\n");
    if (phone != null) sb.append("TEL;CELL:").append(phone).append("\n");
    if (email != null) sb.append("EMAIL;WORK;INTERNET:").append(email).append("\n");
    sb.append("END:VCARD").append("\n");
    // The blank line separates the card from the secret, and nothing may follow the secret,
    // because parseSecret reads exactly the last SECRET_LENGTH characters.
    sb.append("\n");
    sb.append(CONTACT); // append the secret
    return sb.toString();
  }
}
