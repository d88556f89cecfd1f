/*
 * Value holder that pairs a PitchResultType with two durations. The type is fixed at construction,
 * while both durations can be updated later through setters.
 */
package mcdonalds.blendedice.common;

public class PitchResult {
    private PitchResultType type;
    private double duration;
    private double durationSinceStart;

    public double getDurationSinceStart() {
        return durationSinceStart;
    }

    public void setDurationSinceStart(double durationSinceStart) {
        this.durationSinceStart = durationSinceStart;
    }

    public double getDuration() {
        return duration;
    }

    public PitchResultType getType() {
        return type;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public PitchResult(PitchResultType type, double duration, double durationSinceStart) {
        this.type = type;
        this.duration = duration;
        this.durationSinceStart = durationSinceStart;
    }
}
