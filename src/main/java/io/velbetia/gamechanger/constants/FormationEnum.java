/*
 * Defines football formations as rows of shirt-position labels; getFormation finds one by its code
 * and getFormationPlaces hands back its rows. Each formation's first row is {"1"}, and the later
 * rows follow in array order. For example, 442 gives {1}, {2,5,6,3}, {7,4,8,11}, {10,9}: four rows
 * holding eleven labels.
 */
package io.velbetia.gamechanger.constants;

public enum FormationEnum {
    F442("442", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"7", "4", "8", "11"}, {"10", "9"}}),
    F41212("41212", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"4"}, {"7", "-", "11"}, {"8"}, {"10", "9"}}),
    F433("433", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"7", "4", "8"}, {"10", "9", "11"}}),
    F451("451", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"7", "4", "10", "8", "11"}, {"9"}}),
    F4411("4411", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"7", "4", "8", "11"}, {"10"}, {"9"}}),
    F4141("4141", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"4"}, {"7", "8", "10", "11"}, {"9"}}),
    F4231("4231", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"8", "4"}, {"7", "10", "11"}, {"9"}}),
    F4321("4321", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"8", "4", "7"}, {"10", "11"}, {"9"}}),
    F532("532", new String[][]{{"1"}, {"2", "6", "5", "4", "3"}, {"7", "8", "11"}, {"10", "9"}}),
    F541("541", new String[][]{{"1"}, {"2", "6", "5", "4", "3"}, {"7", "8", "10", "11"}, {"9"}}),
    F352("352", new String[][]{{"1"}, {"6", "5", "4"}, {"2", "7", "11", "8", "3"}, {"10", "9"}}),
    F343("343", new String[][]{{"1"}, {"6", "5", "4"}, {"2", "7", "8", "3"}, {"10", "9", "11"}}),
    F4222("4222", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"4", "8"}, {"7", "11"}, {"10", "9"}}),
    F3511("3511", new String[][]{{"1"}, {"6", "5", "4"}, {"2", "7", "11", "8", "3"}, {"10"}, {"9"}}),
    F3421("3421", new String[][]{{"1"}, {"6", "5", "4"}, {"2", "7", "8", "3"}, {"10", "11"}, {"9"}}),
    F3412("3412", new String[][]{{"1"}, {"6", "5", "4"}, {"2", "7", "8", "3"}, {"9"}, {"10", "11"}}),
    F3142("3142", new String[][]{{"1"}, {"5", "4", "6"}, {"8"}, {"2", "7", "11", "3"}, {"9", "10"}}),
    /**
     * A "-" entry is kept as an ordinary string, so it adds a column to its row: the row
     * {"2","-","3"} has length three.
     */
    F343d("343d", new String[][]{{"1"}, {"6", "5", "4"}, {"8"}, {"2", "-", "3"}, {"7"}, {"10", "9", "11"}}),
    F4132("4132", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"4"}, {"7", "8", "11"}, {"9", "10"}}),
    F4240("4240", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"4", "8"}, {"7", "9", "10", "11"}}),
    F4312("4312", new String[][]{{"1"}, {"2", "5", "6", "3"}, {"7", "4", "11"}, {"8"}, {"9", "10"}}),
    F3241("3241", new String[][]{{"1"}, {"6", "5", "4"}, {"2", "3"}, {"10", "7", "8", "11"}, {"9"}}),
    F3331("3331", new String[][]{{"1"}, {"6", "5", "4"}, {"2", "8", "3"}, {"10", "-", "7", "-", "11"}, {"9"}}),
    ;
    /**
     * The code string that getFormation matches; it is the constant name without the leading F,
     * e.g. F343d has "343d".
     */
    private String name;
    private String[][] formationPlaces;

    FormationEnum(String name, String[][] formationPlaces) {
        this.name = name;
        this.formationPlaces = formationPlaces;
    }

    /**
     * Comparison ignores case, so "343D" returns F343d. A null or unknown code returns null,
     * because equalsIgnoreCase is false for both.
     */
    public static FormationEnum getFormation(String target) {
        for (FormationEnum f : FormationEnum.values()) {
            if (f.name.equalsIgnoreCase(target)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the enum's own array, not a copy, so writing into it changes the formation for every
     * later caller.
     */
    public String[][] getFormationPlaces() {
        return formationPlaces;
    }
}
