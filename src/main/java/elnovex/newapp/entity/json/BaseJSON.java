/*
 * Base of the replies with a nested message; subclasses add their payload fields beside message.
 */
package elnovex.newapp.entity.json;

/**
 * Reply of the form {"message":{"status":...,"message":...}, ...}.
 */
public class BaseJSON {
	private Message message;

	public Message getMessage() {
		return message;
	}

	public static class Message {
		private String status;
		private String message;

		public String getStatus() {
			return status;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public String toString() {
			// Printing a Message shows just its text.
			return message;
		}
	}
}
