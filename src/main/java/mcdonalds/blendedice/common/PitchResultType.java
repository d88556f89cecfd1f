/*
 * Verdicts for a sung pitch; PitchNote.getPitchResultType yields only the first three.
 */
package mcdonalds.blendedice.common;

public enum PitchResultType {
    CorrectPitch,
    TooHighPitch,
    TooLowPitch,
    NotCountedScore,
    Unknown
}
