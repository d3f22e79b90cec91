package shared.app.onboarding.sets

/**
 * The rewards reminder set. No file holds its pages, so it has none and is never shown.
 */
class LastChanceRewardsOnboardingSet : OnboardingSet("onboardingLastChanceRewardsSet", emptyList())
