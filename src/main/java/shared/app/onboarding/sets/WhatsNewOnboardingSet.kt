package shared.app.onboarding.sets

/**
 * The "what's new" set. No file holds its pages, so it has none and is never shown.
 */
class WhatsNewOnboardingSet : OnboardingSet("onboardingWhatsNewSet", emptyList())
