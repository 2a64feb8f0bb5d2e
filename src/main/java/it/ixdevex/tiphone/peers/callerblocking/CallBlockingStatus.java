/*
 * Status codes for call-blocking operations: zero is success, positive codes are warnings.
 */
package it.ixdevex.tiphone.peers.callerblocking;

public interface CallBlockingStatus
{

	public static enum CallersBlockingStatusCodes
	{
		SUCCESS( 0 ),
		WARN_INVALID_FILTER_NUMBER( 1 ),
		WARN_ASSOCIATION_NOT_FOUND( 2 ),
		ERR_MAX_NUM_FILTERS_REACHED( - 1 ),
		ERR_INPUT_INVALID( - 2 ),
		ERR_GENERIC( - 100 );

		private final int code;

		private CallersBlockingStatusCodes( final int itscode )
		{
			this.code = itscode;
		}

		/**
		 * Only negative codes count as errors, so SUCCESS and both warnings return false.
		 */
		public boolean isError()
		{
			return this.code < SUCCESS.code;
		}

	}

}
