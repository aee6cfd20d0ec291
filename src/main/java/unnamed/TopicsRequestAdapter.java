/*
 * Topics adapter whose variant byte chooses, per method, between a direct platform conversion and
 * the BaseTopicsAdapter behavior.
 */
package unnamed;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;

public final class TopicsRequestAdapter extends BaseTopicsAdapter {
  public final byte variant;

  public TopicsRequestAdapter(TopicsManager topicsManager, byte variant) {
    super(topicsManager);
    this.variant = variant;
  }

  @Override
  public final GetTopicsRequest buildRequest(TopicsRequestParams request) {
    // Variants 0, 1, 2 and 4 reject a null request through getClass and convert it with
    // PlatformRequests. Every other variant uses the base request.
    return switch (this.variant) {
      case 0 -> { request.getClass(); yield PlatformRequests.fromRequest(request); }
      case 1 -> { request.getClass(); yield PlatformRequests.fromRequest(request); }
      case 2 -> { request.getClass(); yield PlatformRequests.fromRequest(request); }
      case 4 -> { request.getClass(); yield PlatformRequests.fromRequest(request); }
      default -> super.buildRequest(request);
    };
  }

  @Override
  public final TopicsResult toTopicsResult(GetTopicsResponse getTopicsResponse) {
    // Only variants 0 and 2 convert responses here. So variants 1 and 4 build their own request
    // but fall back to the base for the result, and variant 3 uses the base for both.
    return switch (this.variant) {
      case 0 -> { getTopicsResponse.getClass(); yield TopicsResponses.toResult(getTopicsResponse); }
      case 2 -> { getTopicsResponse.getClass(); yield TopicsResponses.toResult(getTopicsResponse); }
      default -> super.toTopicsResult(getTopicsResponse);
    };
  }
}
