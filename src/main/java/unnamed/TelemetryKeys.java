package unnamed;

public final class TelemetryKeys {
    public static final ApiFeature clientTelemetry = new ApiFeature("CLIENT_TELEMETRY", 1L);
    /**
     * Lists every feature declared here, so a new feature must be added to it too.
     */
    public static final ApiFeature[] values = new ApiFeature[]{clientTelemetry};

}
