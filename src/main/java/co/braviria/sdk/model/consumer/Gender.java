package co.braviria.sdk.model.consumer;

/**
 * Enumeration of possible genders for a consumer
 */
public enum Gender {

    /**
     * Unknown has an empty code, so forString("") returns Unknown.
     */
    Male("m"), Female("f"), Unknown("");


    final String mGender;

    private Gender(String gender) {
        mGender = gender;
    }


    /**
     * Get the enumeration value, from its code
     *
     * @param genderCode the gender code
     * @return the matching gender, or null if none matches
     */
    public static Gender forString(String genderCode) {
        // The match is exact and case-sensitive, so "M" finds no gender.
        for (Gender gender : values()) {
            if (gender.mGender.equals(genderCode)) {
                return gender;
            }
        }
        // Null also comes back for a null code, because equals(null) is false.
        return null;
    }

}
