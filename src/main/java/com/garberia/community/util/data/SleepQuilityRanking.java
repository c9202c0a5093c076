/*
 * Maps an integer score to a rank number through one fixed switch table with no state; the single
 * static method is the whole interface and needs no setup.
 */
package com.garberia.community.util.data;

public class SleepQuilityRanking {

	/**
	 * Scores 0 to 100 each have a case, and the rank never falls as the score rises, running from
	 * 1 at 0 to 100 at 100 over bands of uneven width, so 27 to 30 all give 45 while 58 alone
	 * gives 70.
	 */
	public static int GetRankingByQuility(int quility) {

		// Any score without a case, such as -5 or 101, keeps this starting value and so ranks the
		// same as 0.
		int rank = 1;

		switch (quility) {
		case 0:
			rank = 1;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			rank = 40;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			rank = 41;
			break;
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			rank = 42;
			break;
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			rank = 43;
			break;
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			rank = 44;
			break;
		case 27:
		case 28:
		case 29:
		case 30:
			rank = 45;
			break;
		case 31:
		case 32:
		case 33:
			rank = 46;
			break;
		case 34:
		case 35:
			rank = 47;
			break;
		case 36:
		case 37:
			rank = 48;
			break;
		case 38:
			rank = 49;
			break;
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			rank = 50;
			break;
		// Past 43 the bands narrow to one or two scores, and the rank jumps from 50 straight to 54
		// here.
		case 44:
			rank = 54;
			break;
		case 45:
			rank = 55;
			break;
		case 46:
			rank = 56;
			break;
		case 47:
			rank = 57;
			break;
		case 48:
			rank = 58;
			break;
		case 49:
			rank = 59;
			break;
		case 50:
		case 51:
			rank = 62;
			break;
		case 52:
			rank = 63;
			break;
		case 53:
			rank = 64;
			break;
		case 54:
			rank = 65;
			break;
		case 55:
			rank = 67;
			break;
		case 56:
		case 57:
			rank = 69;
			break;
		case 58:
			rank = 70;
			break;
		case 59:
			rank = 71;
			break;
		case 60:
			rank = 73;
			break;
		case 61:
			rank = 74;
			break;
		case 62:
			rank = 75;
			break;
		case 63:
			rank = 76;
			break;
		case 64:
			rank = 78;
			break;
		case 65:
			rank = 79;
			break;
		case 66:
			rank = 80;
			break;
		case 67:
			rank = 81;
			break;
		case 68:
			rank = 83;
			break;
		case 69:
			rank = 84;
			break;
		case 70:
			rank = 85;
			break;
		case 71:
			rank = 86;
			break;
		case 72:
			rank = 88;
			break;
		case 73:
			rank = 89;
			break;
		case 74:
			rank = 91;
			break;
		case 75:
			rank = 92;
			break;
		case 76:
		case 77:
			rank = 93;
			break;
		case 78:
			rank = 94;
			break;
		case 79:
		case 80:
			rank = 95;
			break;
		case 81:
		case 82:
			rank = 96;
			break;
		case 83:
		case 84:
			rank = 97;
			break;
		case 85:
		case 86:
		case 87:
		case 88:
			rank = 98;
			break;
		case 89:
		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
		case 97:
		case 98:
		case 99:
			rank = 99;
			break;
		// Only a full 100 reaches rank 100; the eleven scores 89 to 99 all share 99.
		case 100:
			rank = 100;
			break;
		}

		return rank;
	}

}
