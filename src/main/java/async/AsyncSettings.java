package async;

/** The settings publisher that firebase.common.DataCollectionState keeps beside its flag. */
public interface AsyncSettings {
}
