/*
 * Lists named feature switches for the application as plain enum constants with no fields,
 * constructors or methods.
 */
package mcdonalds.dataprovider.configuration;

/**
 * Defines features supported by Mcd application
 */
public enum McdonaldsFeature {
    /**
     * Inserting or reordering constants changes their ordinal() values, though not their name()
     * strings.
     */
    CFRestaurantNoCallButton, CFCreateAccountTermsDialog, CFAppStartGCMDialog,
    CFAboutAppSectionLayout, CFMapSearchSigned, CFAccountUseDeviceID, CFTutorial,
    CFMapUsingImperial, CFLegalButton, CFRestaurantAddressUKStyle, CFPromotionShortcutButtons,
    CFHideIngredientsInNutrition, CFNordicTutorial, CFUKVoucherWallet,
    CFUKAlleryguideAsFoodMenu, CFOCRscanner, VMob, CFLongerCoffeeCardCode, CFColorRed,
    CFHideCardsShareAndInfo, CFBeaconKatalysator
}
