/*
 * Maps each scrabble secret from QR to a Tile holding its letter, score, drawable and view id. The
 * table is built once, when the class loads, and exposed as ALL_TILES. A scanned secret can then
 * be looked up directly to find which tile it unlocks and how many points it is worth.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;

import java.util.Hashtable;

public class Scrabble {

  private static final String LETTER_B = "B";
  private static final String LETTER_C = "C";
  private static final String LETTER_D = "D";
  private static final String LETTER_E = "E";
  private static final String LETTER_N = "N";
  private static final String LETTER_O = "O";
  private static final String LETTER_T = "T";

  /**
   * Scores are per letter, so tiles that repeat a letter (C, E and N) share one score.
   */
  private static final int SCORE_B = 50;
  private static final int SCORE_C = 30;
  private static final int SCORE_D = 10;
  private static final int SCORE_E = 10;
  private static final int SCORE_N = 10;
  private static final int SCORE_O = 10;
  private static final int SCORE_T = 20;

  /**
   * Immutable description of one tile. It stores its own secret, so a tile taken from values()
   * still knows which code unlocks it.
   */
  public static class Tile {
    public final String secret;
    public final String letter;
    public final int score;
    /**
     * The drawable is shared by tiles with the same letter, while the view id differs per tile, so
     * duplicate letters fill separate views.
     */
    public final @DrawableRes int tileResId;
    public final @IdRes int tileViewId;

    public Tile(String secret, String letter, int score, @DrawableRes int tileResId, @IdRes int tileViewId) {
      this.secret = secret;
      this.letter = letter;
      this.score = score;
      this.tileResId = tileResId;
      this.tileViewId = tileViewId;
    }
  }

  @NonNull
  private static Hashtable<String, Tile> initTiles() {
    // Capacity 11 for the 11 entries below. Entries are put in the order B, E, C, O, N, N, E, C,
    // T, E, D, but Hashtable keeps no order, so iterating ALL_TILES will not follow it.
    final Hashtable<String, Tile> tiles = new Hashtable<>(11);
    tiles.put(QR.SCRABBLE_B1, new Tile(QR.SCRABBLE_B1, LETTER_B, SCORE_B, R.drawable.tile_b, R.id.vScrabbleTile_B1));
    tiles.put(QR.SCRABBLE_E1, new Tile(QR.SCRABBLE_E1, LETTER_E, SCORE_E, R.drawable.tile_e, R.id.vScrabbleTile_E1));
    tiles.put(QR.SCRABBLE_C1, new Tile(QR.SCRABBLE_C1, LETTER_C, SCORE_C, R.drawable.tile_c, R.id.vScrabbleTile_C1));
    tiles.put(QR.SCRABBLE_O1, new Tile(QR.SCRABBLE_O1, LETTER_O, SCORE_O, R.drawable.tile_o, R.id.vScrabbleTile_O1));
    tiles.put(QR.SCRABBLE_N1, new Tile(QR.SCRABBLE_N1, LETTER_N, SCORE_N, R.drawable.tile_n, R.id.vScrabbleTile_N1));
    tiles.put(QR.SCRABBLE_N2, new Tile(QR.SCRABBLE_N2, LETTER_N, SCORE_N, R.drawable.tile_n, R.id.vScrabbleTile_N2));
    tiles.put(QR.SCRABBLE_E2, new Tile(QR.SCRABBLE_E2, LETTER_E, SCORE_E, R.drawable.tile_e, R.id.vScrabbleTile_E2));
    tiles.put(QR.SCRABBLE_C2, new Tile(QR.SCRABBLE_C2, LETTER_C, SCORE_C, R.drawable.tile_c, R.id.vScrabbleTile_C2));
    tiles.put(QR.SCRABBLE_T1, new Tile(QR.SCRABBLE_T1, LETTER_T, SCORE_T, R.drawable.tile_t, R.id.vScrabbleTile_T1));
    tiles.put(QR.SCRABBLE_E3, new Tile(QR.SCRABBLE_E3, LETTER_E, SCORE_E, R.drawable.tile_e, R.id.vScrabbleTile_E3));
    tiles.put(QR.SCRABBLE_D1, new Tile(QR.SCRABBLE_D1, LETTER_D, SCORE_D, R.drawable.tile_d, R.id.vScrabbleTile_D1));
    return tiles;
  }

  /**
   * Built once at class load; the reference is final, but the synchronized Hashtable itself can
   * still be changed.
   */
  static public final Hashtable<String, Tile> ALL_TILES = initTiles();
}
