package listeners

/**
 * Kept by a card presenter for its inline players: each player follows its card's view through an
 * [EpgAttachListener], so the helper itself holds no state.
 */
class PlaybackAttachHelper
