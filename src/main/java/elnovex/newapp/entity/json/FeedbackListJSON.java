/*
 * BaseJSON reply carrying a feedbacks list, returned as it is held.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.Feedback;
import java.util.List;

public class FeedbackListJSON extends BaseJSON {
	private List<Feedback> feedbacks;

	public List<Feedback> getFeedbacks() {
		return feedbacks;
	}
}
